/*
 * Plain string-only data holder for one list entry. It groups fields for the item and its issue,
 * the posting user (nickname, user id, avatar URL, time), up to three picture URLs and a status.
 * Accessors only store and return values, so every field stays null until set and no format is
 * checked.
 */
package com.jalvavan.android.y.entity;

public class ShaiDan extends BaseEntity
{
	private String sId;
	private String issue;
	private String piId;
	private String name;
	private String title;
	private String desp;

	private String nickname;
	private String userId;
	private String headurl;
	private String time;

	/**
	 * Pictures use three fixed slots rather than a list, so an entry with fewer pictures leaves
	 * the unset slots null.
	 */
	private String pic1;
	private String pic2;
	private String pic3;

	/**
	 * Status is held as a string, so callers must compare it with string equality rather than as a
	 * number.
	 */
	private String status;

	public String getsId()
	{
		return sId;
	}

	public void setsId(String sId)
	{
		this.sId = sId;
	}

	public String getIssue()
	{
		return issue;
	}

	public void setIssue(String issue)
	{
		this.issue = issue;
	}

	public String getPiId()
	{
		return piId;
	}

	public void setPiId(String piId)
	{
		this.piId = piId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDesp()
	{
		return desp;
	}

	public void setDesp(String desp)
	{
		this.desp = desp;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getHeadurl()
	{
		return headurl;
	}

	public void setHeadurl(String headurl)
	{
		this.headurl = headurl;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getPic1()
	{
		return pic1;
	}

	public void setPic1(String pic1)
	{
		this.pic1 = pic1;
	}

	public String getPic2()
	{
		return pic2;
	}

	public void setPic2(String pic2)
	{
		this.pic2 = pic2;
	}

	public String getPic3()
	{
		return pic3;
	}

	public void setPic3(String pic3)
	{
		this.pic3 = pic3;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

}
