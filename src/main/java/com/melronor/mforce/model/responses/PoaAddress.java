/*
 * Holds one address: address text, a nested PoaCity and PoaLocality, separate CityName and
 * LocalityName strings, and a PINCode. It has only the implicit no-argument constructor, so every
 * value starts null and is filled through setters.
 */
package com.melronor.mforce.model.responses;

public class PoaAddress {
        private String rowCount;
        private String AddressAddress;
        /**
         * City and CityName are stored independently, as are Locality and LocalityName. Setting
         * one does not update the other, so they can disagree.
         */
        private PoaCity City;
        private String CityName;
        private PoaLocality Locality;
        private String LocalityName;
        private String PINCode;

        public String getRowCount() {
            return rowCount;
        }

        public void setRowCount(String rowCount) {
            this.rowCount = rowCount;
        }

        public String getAddressAddress() {
            return AddressAddress;
        }

        public void setAddressAddress(String addressAddress) {
            AddressAddress = addressAddress;
        }

        public PoaCity getCity() {
            return City;
        }

        public void setCity(PoaCity city) {
            City = city;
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

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String cityName) {
            CityName = cityName;
        }

        public String getLocalityName() {
            return LocalityName;
        }

        public void setLocalityName(String localityName) {
            LocalityName = localityName;
        }
    }
