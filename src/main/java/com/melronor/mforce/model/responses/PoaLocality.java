/*
 * Holds one locality: its number, name, a count string and the PoaCity it belongs to. It can be
 * built empty or through the four-argument constructor.
 */
package com.melronor.mforce.model.responses;

public class PoaLocality {

        private String rowCount;
        /**
         * A locality carries its own PoaCity, so an AllPoa can reach a city in three ways:
         * directly, through its address and through its locality. Nothing here keeps the three the
         * same.
         */
        private PoaCity City;
        private String LocalityName;
        private String LocalityNo;

        public PoaLocality() {
        }

        public PoaLocality(String rowCount, PoaCity city, String localityName, String localityNo) {
            this.rowCount = rowCount;
            City = city;
            LocalityName = localityName;
            LocalityNo = localityNo;
        }

        public String getRowCount() {
            return rowCount;
        }

        public void setRowCount(String rowCount) {
            this.rowCount = rowCount;
        }

        public PoaCity getCity() {
            return City;
        }

        public void setCity(PoaCity city) {
            City = city;
        }

        public String getLocalityName() {
            return LocalityName;
        }

        public void setLocalityName(String localityName) {
            LocalityName = localityName;
        }

        public String getLocalityNo() {
            return LocalityNo;
        }

        public void setLocalityNo(String localityNo) {
            LocalityNo = localityNo;
        }
    }
