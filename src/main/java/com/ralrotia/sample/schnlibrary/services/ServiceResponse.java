/*
 * Static checks on service reply strings: whether a raw reply has content, and exact matches of
 * message types.
 */
package com.ralrotia.sample.schnlibrary.services;

public class ServiceResponse
{

    public static boolean isaValidResponse(String msg)
    {
        boolean isaValidResponse = false;

        // Null, "" and the literal text "null" are rejected; anything else, whitespace included,
        // passes.
        if (msg != null && !msg.contentEquals("") && !msg.contentEquals("null"))
            isaValidResponse = true;

        return isaValidResponse;
    }

    /**
     * Matching is case-sensitive, and a null argument throws NullPointerException.
     */
    public static boolean isMessageSuccess(String messageTypeString)
    {
        return messageTypeString.contentEquals("Success");

    }

    public static boolean isMessageNoRecords(String messageTypeString)
    {
        return messageTypeString.contentEquals("NoRecords");
    }

}
