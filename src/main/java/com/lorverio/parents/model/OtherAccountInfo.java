/*
 * Serializable record of one account's id, name, role and number, with two flags marking the
 * active account and an expanded list.
 */
package com.lorverio.parents.model;

import java.io.Serializable;

public class OtherAccountInfo implements Serializable {
    /** 用户id */
    public int account_id;
    /** 用户姓名 */
    public String name;
    /** 用户角色 */
    public String role;
    public String account_no;
    /** 是否当前使用的用户 */
    public boolean isActive;
    /** 是否用户列表已经展开 */
    public boolean isOpen;
}
