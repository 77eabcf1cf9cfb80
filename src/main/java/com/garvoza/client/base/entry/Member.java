/*
 * The member that MemberApi.signIn returns, which Login3Activity saves together with the phone.
 */
package com.garvoza.client.base.entry;

/**
 * 登录的会员
 */
public class Member {
    public long memberId;
    public long memberCompanyId;
    public String memberName;
    public String memberHead;
    public boolean memberInBlackList;
    public boolean memberCanSign;
    public float limitAmounts;
}
