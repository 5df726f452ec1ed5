package com.melronor.mforce.support;

/**
 * Collection of constants used in the application
 */
public class Constants
{
/**
 * Constants for type of error
 */

/** Indicated error due to network Number: 1 */
public static final int ERROR_NETWORK			 = 1;
/** Indicated error due to Server Number: 5 */
public static final int ERROR_SERVER			 = 5;

/**
 * To indicate type of ticket
 */
/** Indicated normal ticket TICKET_NORMAL = 15 */
public static final int TICKET_NORMAL 			= 15;
/** Indicated used ticket */
public static final String TICKET_USED 			= "false";

/**
 * Default ticket status
 */
public static final String DEFAULT_TICKET_STATUS 			= "false";

/**
 * Default answer value
 */
public static final String DEFAULT_ANSWER = "-1";



/**
 * To indicate language 
 */
public static final String LANGUAGE_EN= "en";
/**
 * Lowercase two-letter language codes. String.equals against them is case-sensitive.
 */
public static final String LANGUAGE_AR= "ar";




}
