/*
 * Plain data holder that pairs a LotInfoBean (lotCode, name) with a UserInfoBean (loginName, name,
 * tel). The outer and nested classes only store and return what their setters receive, with no
 * validation. Every field stays null until it is set.
 */
package com.lanrirex.saa.model;

public class LotCodeBean {

    private LotInfoBean lotInfo;
    private UserInfoBean userInfo;

    public LotInfoBean getLotInfo() {
        return lotInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setLotInfo(LotInfoBean lotInfo) {
        this.lotInfo = lotInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Static nested, so it can be built on its own without an outer LotCodeBean instance.
     */
    public static class LotInfoBean {

        private String lotCode;
        private String name;

        public String getLotCode() {
            return lotCode;
        }

        public String getName() {
            return name;
        }

        public void setLotCode(String lotCode) {
            this.lotCode = lotCode;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Its name field is separate from LotInfoBean's name, and each class keeps its own.
     */
    public static class UserInfoBean {

        private String loginName;
        private String name;
        private String tel;

        public String getLoginName() {
            return loginName;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
