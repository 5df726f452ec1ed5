/*
 * Holds the data sent for a task submission: address parts, coordinates, status, identifiers, a
 * token and timestamps. Three lists hold nested entries: form answers, location points and
 * uploaded files. Each nested type is a non-static inner class. Getters and setters pass values
 * straight through with no checks or copying.
 */
package com.melronor.mforce.model;

import java.util.List;

public class TaskSubmissionRequest {
    String Address;
    /**
     * The field has the same name as the inner class; Java keeps type and field names apart, so
     * List<CategoryFormsDetails> refers to the class.
     */
    List<CategoryFormsDetails> CategoryFormsDetails;
    String City;
    String District;
    String InsCatId;
    String InsComments;
    /**
     * A single coordinate pair kept as strings, separate from the list of points in Location.
     */
    String LAT;
    String LON;

    String Locality;
    /**
     * List of points, each a TaskLocation with its own string latitude and longitude.
     */
    List<TaskLocation> Location;
    String Priority;
    String ReportedOn;
    String State;
    String Status;
    String TaskId;
    String TicketNumber;
    /**
     * Carried as an ordinary field and returned unchanged by its getter.
     */
    String Token;
    List<UploadsDetails> Uploads;
    String ZipCode;
    String UpdatedOn;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this request.
     */
    public List<CategoryFormsDetails> getCategoryFormsDetails() {
        return CategoryFormsDetails;
    }

    /**
     * Stores the caller's list reference as given; null is accepted.
     */
    public void setCategoryFormsDetails(List<CategoryFormsDetails> categoryFormsDetails) {
        CategoryFormsDetails = categoryFormsDetails;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getInsCatId() {
        return InsCatId;
    }

    public void setInsCatId(String insCatId) {
        InsCatId = insCatId;
    }

    public String getInsComments() {
        return InsComments;
    }

    public void setInsComments(String insComments) {
        InsComments = insComments;
    }

    public String getLAT() {
        return LAT;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public String getLON() {
        return LON;
    }

    public void setLON(String LON) {
        this.LON = LON;
    }

    public String getLocality() {
        return Locality;
    }

    public void setLocality(String locality) {
        Locality = locality;
    }

    public List<TaskLocation> getLocation() {
        return Location;
    }

    public void setLocation(List<TaskLocation> location) {
        Location = location;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public String getReportedOn() {
        return ReportedOn;
    }

    public void setReportedOn(String reportedOn) {
        ReportedOn = reportedOn;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getTicketNumber() {
        return TicketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        TicketNumber = ticketNumber;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public List<UploadsDetails> getUploads() {
        return Uploads;
    }

    public void setUploads(List<UploadsDetails> uploads) {
        Uploads = uploads;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }

    /**
     * One answered form question. As a non-static inner class it can only be built with an
     * enclosing request, e.g. request.new CategoryFormsDetails().
     */
    public class CategoryFormsDetails {
        String Answer;
        String CategoryFormCustomQuestion;
        String FormID;
        String FormQuestion;
        String FormQuestionId;

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            Answer = answer;
        }

        public String getCategoryFormCustomQuestion() {
            return CategoryFormCustomQuestion;
        }

        public void setCategoryFormCustomQuestion(String categoryFormCustomQuestion) {
            CategoryFormCustomQuestion = categoryFormCustomQuestion;
        }

        public void setFormID(String formID) {
            FormID = formID;
        }

        public String getFormQuestion() {
            return FormQuestion;
        }

        public void setFormQuestion(String formQuestion) {
            FormQuestion = formQuestion;
        }

        public String getFormQuestionId() {
            return FormQuestionId;
        }

        public void setFormQuestionId(String formQuestionId) {
            FormQuestionId = formQuestionId;
        }
    }

    /**
     * One latitude/longitude pair as strings; like the other inner classes it needs an enclosing
     * TaskSubmissionRequest instance.
     */
    public class TaskLocation {
        String Lat;
        String Lon;

        public String getLat() {
            return Lat;
        }

        public void setLat(String lat) {
            Lat = lat;
        }

        public String getLon() {
            return Lon;
        }

        public void setLon(String lon) {
            Lon = lon;
        }
    }


    /**
     * Describes one uploaded file by document type, display name and stored file name, all
     * strings.
     */
    public class UploadsDetails {
        String DocType;
        String FileDisplayName;
        String FileName;

        public String getDocType() {
            return DocType;
        }

        public void setDocType(String docType) {
            DocType = docType;
        }

        public String getFileDisplayName() {
            return FileDisplayName;
        }

        public void setFileDisplayName(String fileDisplayName) {
            FileDisplayName = fileDisplayName;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }
    }
}
