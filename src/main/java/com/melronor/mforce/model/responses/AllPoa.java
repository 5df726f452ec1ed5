/*
 * Holds one place record as plain mutable state: id and name strings, two flags, coordinates,
 * region strings and nested PoaAddress, PoaCity and PoaLocality objects. It can be built empty and
 * filled through the setters, or built through the fifteen-argument constructor, which takes the
 * values in a fixed order. No method checks, copies or links any value.
 */
package com.melronor.mforce.model.responses;

public class AllPoa {
        /**
         * Like every text value here, the count is a String, so a caller that needs a number must
         * parse it.
         */
        private String rowCount;
        private PoaAddress Address;
        private String BusinessPOAId;
        private String BusinessPOAName;
        private String BusinessPOANameAR;
        /**
         * This city stands alone: the PoaAddress and PoaLocality held here carry City fields of
         * their own, and nothing here keeps the three in step.
         */
        private PoaCity City;
        /**
         * These are primitive flags, so the no-argument constructor leaves both false rather than
         * null.
         */
        private boolean IsActive;
        private boolean IsDeleted;
        /**
         * Coordinates are held as Strings, e.g. Lat "24.7" stays text until a caller parses it,
         * and nothing here catches an unparsable value.
         */
        private String Lat;
        private String Lng;
        private PoaLocality Locality;
        private String PINCode;
        private String country;
        private String district;
        private String state;

        public AllPoa() {
        }

        /**
         * Assigns each argument to its field with no checks. Neighbouring arguments of the same
         * type can be swapped without a compile error, such as the two booleans or the lat and lng
         * Strings.
         */
        public AllPoa(String rowCount, PoaAddress address, String businessPOAId, String businessPOAName, String businessPOANameAR, PoaCity city, boolean isActive, boolean isDeleted, String lat, String lng, PoaLocality locality, String pINCode, String country, String district, String state) {
            this.rowCount = rowCount;
            Address = address;
            BusinessPOAId = businessPOAId;
            BusinessPOAName = businessPOAName;
            BusinessPOANameAR = businessPOANameAR;
            City = city;
            IsActive = isActive;
            IsDeleted = isDeleted;
            Lat = lat;
            Lng = lng;
            Locality = locality;
            PINCode = pINCode;
            this.country = country;
            this.district = district;
            this.state = state;
        }

        public String getRowCount() {
            return rowCount;
        }

        public void setRowCount(String rowCount) {
            this.rowCount = rowCount;
        }

        public PoaAddress getAddress() {
            return Address;
        }

        public void setAddress(PoaAddress address) {
            Address = address;
        }

        public String getBusinessPOAId() {
            return BusinessPOAId;
        }

        public void setBusinessPOAId(String businessPOAId) {
            BusinessPOAId = businessPOAId;
        }

        public String getBusinessPOAName() {
            return BusinessPOAName;
        }

        public void setBusinessPOAName(String businessPOAName) {
            BusinessPOAName = businessPOAName;
        }

        public String getBusinessPOANameAR() {
            return BusinessPOANameAR;
        }

        public void setBusinessPOANameAR(String businessPOANameAR) {
            BusinessPOANameAR = businessPOANameAR;
        }

        public PoaCity getCity() {
            return City;
        }

        public void setCity(PoaCity city) {
            City = city;
        }

        /**
         * The boolean accessors drop the Is prefix of their fields: isActive reads IsActive and
         * setActive writes it, and the same holds for isDeleted and setDeleted.
         */
        public boolean isActive() {
            return IsActive;
        }

        public void setActive(boolean active) {
            IsActive = active;
        }

        public boolean isDeleted() {
            return IsDeleted;
        }

        public void setDeleted(boolean deleted) {
            IsDeleted = deleted;
        }

        public String getLat() {
            return Lat;
        }

        public void setLat(String lat) {
            Lat = lat;
        }

        public String getLng() {
            return Lng;
        }

        public void setLng(String lng) {
            Lng = lng;
        }

        public PoaLocality getLocality() {
            return Locality;
        }

        public void setLocality(PoaLocality locality) {
            Locality = locality;
        }

        public String getPINCode() {
            return PINCode;
        }

        public void setPINCode(String PINCode) {
            this.PINCode = PINCode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
