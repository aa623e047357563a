/*
 * Holds the role data a game reports through IUser.submitPlayerInfo, as a mutable bean with one
 * getter and one setter per field. toString prints every value, so one log line shows the whole
 * report. Fields never set stay null for text and 0 for numbers.
 */
package com.zeus.user.api.entity;

/**
 * 游戏上报的角色信息
 */
public class ExtraPlayerInfo {
    /**
     * 1 to 5 are accepted.
     */
    private int type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as text, so the level passes on exactly as the game formats it.
     */
    private String roleLevel;
    /**
     * A long, so large coin totals fit; it reads 0 when never set.
     */
    private long coinNum;
    /**
     * No unit is fixed here; the value passes on exactly as set, and reads 0 when never set.
     */
    private long roleCreateTime;

    public int getType() {
        return type;
    }

    /**
     * Stores any int as given; the 1 to 5 range named on the field is not checked here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(long coinNum) {
        this.coinNum = coinNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    @Override
    public String toString() {
        return "ExtraPlayerInfo{" +
                "type=" + type +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", coinNum=" + coinNum +
                ", roleCreateTime=" + roleCreateTime +
                '}';
    }
}
