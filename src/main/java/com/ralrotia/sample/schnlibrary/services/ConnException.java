/*
 * Checked exception holding a message and/or cause plus an optional integer status code, read back
 * through getStatusCode.
 */
package com.ralrotia.sample.schnlibrary.services;

public class ConnException extends Exception
{

    /**
     * Stays -1 unless one of the two constructors taking a status code sets it, so -1 means no
     * code was given.
     */
    private int statusCode = -1;

    public ConnException(String mssg)
    {
        super(mssg);
    }

    public ConnException(String mssg, int statusCode)
    {
        super(mssg);
        this.statusCode = statusCode;
    }

    public ConnException(Exception ex)
    {
        super(ex);
    }

    public ConnException(String mssg, Exception ex)
    {
        super(mssg, ex);
    }

    public ConnException(String mssg, Exception ex, int statusCode)
    {
        super(mssg, ex);
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

}
