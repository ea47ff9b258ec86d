/*
 * Data holder for a user's profile fields (idCode, user id, nickname, avatar URL and remain), all
 * kept as strings with no parsing, so callers convert any numeric content themselves.
 */
package com.jalvavan.android.y.entity;

public class UserInfo extends BaseEntity
{
	private String idCode;
	private String userId;
	private String nickname;
	private String headurl;
	private String remain;

	public String getIdCode()
	{
		return idCode;
	}

	public void setIdCode(String idCode)
	{
		this.idCode = idCode;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getHeadurl()
	{
		return headurl;
	}

	public void setHeadurl(String headurl)
	{
		this.headurl = headurl;
	}

	public String getRemain()
	{
		return remain;
	}

	public void setRemain(String remain)
	{
		this.remain = remain;
	}

}
