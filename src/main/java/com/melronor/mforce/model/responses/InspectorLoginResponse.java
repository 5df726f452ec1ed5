/*
 * Holds six values: a date-time string, a login flag, a parameters version, two section names and
 * a nested User with name, language and token strings. Everything is text, so callers must compare
 * or parse IsLogin and ParametersVersion as Strings. It can be built empty and filled through
 * setters, or built all at once through the six-argument constructor.
 */
package com.melronor.mforce.model.responses;

public class InspectorLoginResponse {

    String CurDateTime;
    /**
     * IsLogin is a String rather than a boolean, so a check must compare text, and a missing value
     * stays null.
     */
    String IsLogin;
    String ParametersVersion;
    String Section;
    String SectionAR;
    /**
     * The field is named after its own inner type. Java reads User as the field in expressions and
     * as the class in declarations such as the getter's return type.
     */
    User User;

    /**
     * Assigns arguments in order without checks or copies. The five leading Strings can be swapped
     * without a compile error.
     */
    public InspectorLoginResponse(String curDateTime, String isLogin, String parametersVersion, String section, String sectionAR, User user) {
        CurDateTime = curDateTime;
        IsLogin = isLogin;
        ParametersVersion = parametersVersion;
        Section = section;
        SectionAR = sectionAR;
        User = user;
    }

    public InspectorLoginResponse() {
    }


    public String getCurDateTime() {
        return CurDateTime;
    }

    public void setCurDateTime(String curDateTime) {
        CurDateTime = curDateTime;
    }

    public String getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(String isLogin) {
        IsLogin = isLogin;
    }

    public String getParametersVersion() {
        return ParametersVersion;
    }

    public void setParametersVersion(String parametersVersion) {
        ParametersVersion = parametersVersion;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public String getSectionAR() {
        return SectionAR;
    }

    public void setSectionAR(String sectionAR) {
        SectionAR = sectionAR;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    /**
     * This is a non-static inner class, so a User can only be created through an enclosing
     * instance, e.g. response.new User().
     */
    public class User{
        /*
        * FirstName
        FirstNameAR
        LastName
        LastNameAR
        LoginName
        PrefLang
        Usertoken */

        String FirstName;
        String FirstNameAR;
        String LastName;
        String LastNameAR;
        String LoginName;
        String PrefLang;
        /**
         * The token is a plain mutable String that getUsertoken hands out as-is.
         */
        String Usertoken;

        public String getFirstName() {
            return FirstName;
        }

        public void setFirstName(String firstName) {
            FirstName = firstName;
        }

        public String getFirstNameAR() {
            return FirstNameAR;
        }

        public void setFirstNameAR(String firstNameAR) {
            FirstNameAR = firstNameAR;
        }

        public String getLastName() {
            return LastName;
        }

        public void setLastName(String lastName) {
            LastName = lastName;
        }

        public String getLastNameAR() {
            return LastNameAR;
        }

        public void setLastNameAR(String lastNameAR) {
            LastNameAR = lastNameAR;
        }

        public String getLoginName() {
            return LoginName;
        }

        public void setLoginName(String loginName) {
            LoginName = loginName;
        }

        public String getPrefLang() {
            return PrefLang;
        }

        public void setPrefLang(String prefLang) {
            PrefLang = prefLang;
        }

        public String getUsertoken() {
            return Usertoken;
        }

        public void setUsertoken(String usertoken) {
            Usertoken = usertoken;
        }
    }

}
