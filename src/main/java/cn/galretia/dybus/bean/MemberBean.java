/*
 * Holds one member account record parsed by Gson: phone, password, name, sex, headPortrait,
 * regType and token as strings, and memberId as an int. The fields are set by reflection, and
 * absent keys leave the strings null and memberId at 0. toString formats each field as name =
 * 'value', with a comma but no space before the next name.
 */
package cn.galretia.dybus.bean;

import com.google.gson.annotations.SerializedName;

public class MemberBean {

    @SerializedName("memberPhone")
    private String memberPhone;
    @SerializedName("memberPassword")
    private String memberPassword;
    @SerializedName("memberName")
    private String memberName;
    @SerializedName("memberSex")
    private String memberSex;
    @SerializedName("headPortrait")
    private String headPortrait;
    @SerializedName("regType")
    private String regType;
    /**
     * memberId is the only numeric field; a JSON null or a missing key leaves it at 0, because
     * Gson does not set null on a primitive field.
     */
    @SerializedName("memberId")
    private int memberId;
    @SerializedName("token")
    private String token;

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPassword(String memberPassword) {
        this.memberPassword = memberPassword;
    }

    public String getMemberPassword() {
        return memberPassword;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getRegType() {
        return regType;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {

        // Unlike the other beans, this also puts the number in quotes, so a memberId of 5 prints
        // as memberId = '5', and a null token prints as token = 'null'.
        return "MemberBean{" +
                "memberPhone = '" + memberPhone + '\'' +
                ",memberPassword = '" + memberPassword + '\'' +
                ",memberName = '" + memberName + '\'' +
                ",memberSex = '" + memberSex + '\'' +
                ",headPortrait = '" + headPortrait + '\'' +
                ",regType = '" + regType + '\'' +
                ",memberId = '" + memberId + '\'' +
                ",token = '" + token + '\'' +
                "}";
    }
}
