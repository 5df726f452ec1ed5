package com.melronor.mforce.model;

/**
 * A notification for the inspector, as the Notifications call lists it.
 */
public class Notifications {
    String Id;
    String Subject;
    String Message;
    String CreatedOn;
    String IsDelivered;

    public String getId() {
        return Id;
    }

    public String getSubject() {
        return Subject;
    }

    public String getMessage() {
        return Message;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public String getIsDelivered() {
        return IsDelivered;
    }
}
