/*
 * Mutable bean for one role report: account ids, area, role identity and level, VIP grade, money,
 * power and creation time. The boxed Integer fields and the Date are null until set, so readers
 * must check them before unboxing or use.
 */
package com.dorratia.cdk;

import java.util.Date;

/**
 * A role report from the game.
 */
public class RoleInfo {
    private String openId;
    private String snOpenId;
    private String areaId;
    private String areaName;
    private String roleId;
    private String roleName;
    private Integer roleLevel;
    private Integer vipGrade;
    /**
     * Boxed, so a report with no amount (null) stays distinct from an amount of 0.
     */
    private Integer moneyNum;
    private Integer rolePower;
    private Date createTime;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public Integer getVipGrade() {
        return vipGrade;
    }

    public void setVipGrade(Integer vipGrade) {
        this.vipGrade = vipGrade;
    }

    public Integer getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(Integer moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRolePower(Integer rolePower) {
        this.rolePower = rolePower;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the caller's Date by reference, so changing that Date after this call also changes the
     * report.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
