/*
 * Holds the user and session profile the server returns: identity, token, phone binding, carrier
 * subtype, billing SMS text and many integer feature switches. Gson fills it from the response
 * body, as UserCallback does. No field has a serialized-name annotation, so each field name must
 * match its JSON key exactly, and renaming a field silently leaves it at its default. Field
 * initializers, such as 1 for push screen, 2 for barrage and 1 for long connection, survive for
 * keys the JSON omits, because Gson builds the object through its implicit no-arg constructor.
 */
package com.tv189.pushtv.bean;

import java.util.ArrayList;

public class UserBean extends Response {

    /**
     * Values expected in subType. The numbering jumps from 3 to 14, so checks on subType should
     * compare against these constants rather than a numeric range.
     */
    public static final int USER_SUBTYPE_CHINANET = 1; // 电信
    public static final int USER_SUBTYPE_MOBILE = 2; // 移动
    public static final int USER_SUBTYPE_UNICOM = 3; // 联通
    public static final int USER_SUBTYPE_TEMP_ACCOUNT = 14; // 临时账号

    // 设备号
    private String uuid;
    /**
     * Kept apart from phone; both are raw strings that Gson fills as given, with no format check.
     */
    private String mobile;
    // 手机类型
    private int mobileType = 0;

    // 账号ID
    private String uid;

    // 昵称
    private String nickName;

    // 分配的TOKEN
    private String token;
    // 手机号码
    private String phone;
    // 绑定状态
    private String bind;
    // 手机是否已绑定
    private String phoneStatus;
    // 是否是省中心接口：是1，否0
    private String isSubPgw;
    /**
     * Stored as a String, like isSubPgw, and passed through unchanged; nothing in this class
     * interprets its content.
     */
    private String isQAS;
    // 路径
    private String path;
    // 流量提示
    private int flowTip;
    // 推屏展示控制：1-显示，0-不显示（默认1）
    private int pushScreenControl = 1;
    // 截屏分享展示控制：1-展示，0-不显示
    private int videoShareControl;
    /**
     * Integer switch with no initializer, so it stays 0 when the response omits it, unlike
     * pushScreenControl, which starts at 1.
     */
    private int andAPush;
    // 播放页分享展示控制：1-展示，0-不显示
    private int sharePlayControl;

    // 服务器返回的报错路径
    private String errorPath;
    /**
     * No initializer, so 0 when the key is missing; this class never reads the value itself.
     */
    private int ifBilled;
    // 计费消息
    private String smsUpCode;
    /**
     * Stored with smsUpCode and smsSecondConfirmMsg as billing message text; all three stay null
     * when the response omits them.
     */
    private String smsDownCode;
    private String smsSecondConfirmMsg;

    // vip标识
    private int vipflag;

    // 头像图片地址
    private String thumb;
    // 运营商类型，见 USER_SUBTYPE_*
    private int subType;

    // 用户类型
    private int userType;

    // 是否开启免费试用
    private int isOpenFreeTrail;

    /**
     * Plain int with no meaning assigned here; 0 when absent.
     */
    private int userGroup;

    // 头像地址
    private ArrayList<String> headUrl;
    // 省份
    private String provinceId;

    /**
     * String passed through unchanged; null when absent.
     */
    private String accountNo;

    // 弹出时间
    private int popupTime;

    /**
     * A string id like provinceId, kept unparsed; null when absent.
     */
    private String cityId;

    // 流量上报域名
    private String flowReportDomain;

    // 是否是悬浮窗播放器
    private int floatPlayer;

    /**
     * Int that defaults to 0 and is reached only through its getter and setter.
     */
    private int multifrequency;

    // 弹幕开关状态：1开启，其他值关闭，默认2
    private int isOpenBarrage = 2;

    // 是否开启播放页长连接，是1，否0
    private int playerLongConnection = 1;

    /**
     * The explicit 0 matches Java's default for int, so the value for a missing key is the same
     * with or without it.
     */
    private int jpushControl = 0;

    // 小流量控制
    private int sltControl = 0;

    // 是否支持IPV6
    private int isIPV6 = 0;

    /**
     * Returns the raw int, 0 by default, whereas getIsOpenBarrage turns its int into a boolean.
     */
    public int getIsIPV6() {
        return isIPV6;
    }

    public void setIsIPV6(int isIPV6) {
        this.isIPV6 = isIPV6;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getAndAPush() {
        return andAPush;
    }

    public void setAndAPush(int andAPush) {
        this.andAPush = andAPush;
    }

    public int getPushScreenControl() {
        return pushScreenControl;
    }

    public void setPushScreenControl(int pushScreenControl) {
        this.pushScreenControl = pushScreenControl;
    }

    public int getVideoShareControl() {
        return videoShareControl;
    }

    public void setVideoShareControl(int videoShareControl) {
        this.videoShareControl = videoShareControl;
    }

    public int getSharePlayControl() {
        return sharePlayControl;
    }

    public void setSharePlayControl(int sharePlayControl) {
        this.sharePlayControl = sharePlayControl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getErrorPath() {
        return errorPath;
    }

    public void setErrorPath(String errorPath) {
        this.errorPath = errorPath;
    }

    public int getFlowTip() {
        return flowTip;
    }

    public void setFlowTip(int flowTip) {
        this.flowTip = flowTip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMobileType() {
        return mobileType;
    }

    public void setMobileType(int mobileType) {
        this.mobileType = mobileType;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(String phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    /**
     * Nested profile of the same type, filled when the response contains an info object. None of
     * the outer getters consult it, so callers must choose between the outer bean and getInfo().
     * It is declared mid-class, but Gson maps it by name like every other field.
     */
    private UserBean info;

    public UserBean getInfo() {
        return info;
    }

    public void setInfo(UserBean info) {
        this.info = info;
    }

    public String getIsSubPgw() {
        return isSubPgw;
    }

    public void setIsSubPgw(String isSubPgw) {
        this.isSubPgw = isSubPgw;
    }

    public String getIsQAS() {
        return isQAS;
    }

    public void setIsQAS(String isQAS) {
        this.isQAS = isQAS;
    }

    public int getIfBilled() {
        return ifBilled;
    }

    public void setIfBilled(int ifBilled) {
        this.ifBilled = ifBilled;
    }

    public String getSmsUpCode() {
        return smsUpCode;
    }

    public void setSmsUpCode(String smsUpCode) {
        this.smsUpCode = smsUpCode;
    }

    public String getSmsDownCode() {
        return smsDownCode;
    }

    public void setSmsDownCode(String smsDownCode) {
        this.smsDownCode = smsDownCode;
    }

    public String getSmsSecondConfirmMsg() {
        return smsSecondConfirmMsg;
    }

    public void setSmsSecondConfirmMsg(String smsSecondConfirmMsg) {
        this.smsSecondConfirmMsg = smsSecondConfirmMsg;
    }

    public int getVipflag() {
        return vipflag;
    }

    public void setVipflag(int vipflag) {
        this.vipflag = vipflag;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsOpenFreeTrail() {
        return isOpenFreeTrail;
    }

    public void setIsOpenFreeTrail(int isOpenFreeTrail) {
        this.isOpenFreeTrail = isOpenFreeTrail;
    }

    public int getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(int userGroup) {
        this.userGroup = userGroup;
    }

    public ArrayList<String> getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(ArrayList<String> headUrl) {
        this.headUrl = headUrl;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public int getPopupTime() {
        return popupTime;
    }

    public void setPopupTime(int popupTime) {
        this.popupTime = popupTime;
    }

    public String getFlowReportDomain() {
        return flowReportDomain;
    }

    public void setFlowReportDomain(String flowReportDomain) {
        this.flowReportDomain = flowReportDomain;
    }

    public int getFloatPlayer() {
        return floatPlayer;
    }

    public void setFloatPlayer(int floatPlayer) {
        this.floatPlayer = floatPlayer;
    }

    public int getMultifrequency() {
        return multifrequency;
    }

    public void setMultifrequency(int multifrequency) {
        this.multifrequency = multifrequency;
    }

    /**
     * Takes the raw int, so any value can be stored, while the matching getter only reports
     * whether it equals 1.
     */
    public void setIsOpenBarrage(int isOpenBarrage) {
        this.isOpenBarrage = isOpenBarrage;
    }

    /**
     * Only 1 means on. Example: the default 2 gives false, 0 gives false and 1 gives true.
     */
    public boolean getIsOpenBarrage() {
        return isOpenBarrage == 1;
    }

    public int getPlayerLongConnection() {
        return playerLongConnection;
    }

    public void setPlayerLongConnection(int playerLongConnection) {
        this.playerLongConnection = playerLongConnection;
    }

    public int getJpushControl() {
        return jpushControl;
    }

    public void setJpushControl(int jpushControl) {
        this.jpushControl = jpushControl;
    }

    /**
     * Declared next to its accessors rather than with the other fields; Gson matches by name, so
     * field order does not matter.
     */
    private String empAppId;
    /**
     * Plain string passed through unchanged; null when absent.
     */
    private String empSecret;

    public String getEmpAppId() {
        return empAppId;
    }

    public void setEmpAppId(String empAppId) {
        this.empAppId = empAppId;
    }

    public String getEmpSecret() {
        return empSecret;
    }

    public void setEmpSecret(String empSecret) {
        this.empSecret = empSecret;
    }

    /**
     * Explicit 0 default, like jpushControl and isIPV6.
     */
    public int getSltControl() {
        return sltControl;
    }

    public void setSltControl(int sltControl) {
        this.sltControl = sltControl;
    }
}
