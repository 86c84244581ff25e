/*
 * Serializable holder for a real-name info response, with the fields nested under a data object.
 * There are no setters or constructor, so the fields can only be filled reflectively, for example
 * by a JSON parser.
 */
package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/** The user's real-name information; statusCode L0 (none) to L3. */
public class TNPUserNewAuditInfo implements Serializable {
    /**
     * Null when the response carries no data object, so callers check it before reading fields.
     */
    private Data data;

    public Data getData() { return data; }

    /**
     * Static nested class, so it can be created and serialized without an outer instance.
     */
    public static class Data implements Serializable {
        private String statusCode;
        private String userName;
        private String genderCode;
        private String toonNo;
        private String cityPoints;
        private String cityPointsUrl;
        private String cityPointsAppId;
        private String passwordFlag;
        private String myECardUrl;
        private String myECardAppId;
        private String headPic;

        public String getStatusCode() { return statusCode; }
        public String getUserName() { return userName; }
        public String getGenderCode() { return genderCode; }
        public String getToonNo() { return toonNo; }
        public String getCityPoints() { return cityPoints; }
        public String getCityPointsUrl() { return cityPointsUrl; }
        public String getCityPointsAppId() { return cityPointsAppId; }
        public String getPasswordFlag() { return passwordFlag; }
        public String getMyECardUrl() { return myECardUrl; }
        public String getMyECardAppId() { return myECardAppId; }
        public String getHeadPic() { return headPic; }
    }
}
