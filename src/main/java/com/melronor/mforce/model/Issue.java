/*
 * Holds three string values for an issue record, a last-update time, a report time and a ticket
 * number, each with a plain getter and setter and no parsing or checks.
 */
package com.melronor.mforce.model;

public class Issue {
    String LastUpdatedOn;
    String ReportedOn;
    String TicketNumber;

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }

    public String getReportedOn() {
        return ReportedOn;
    }

    public void setReportedOn(String reportedOn) {
        ReportedOn = reportedOn;
    }

    public String getTicketNumber() {
        return TicketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        TicketNumber = ticketNumber;
    }
}
