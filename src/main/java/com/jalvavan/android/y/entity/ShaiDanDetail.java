/*
 * String-only data holder for a single detail view. It combines the item and issue fields, the
 * winning data (winner count, winner code, lucky time) and the posting user's nickname, id, avatar
 * URL and time. Unlike ShaiDan, it has no picture slots and no status.
 */
package com.jalvavan.android.y.entity;

public class ShaiDanDetail extends BaseEntity
{
	private String title;
	private String desp;
	private String issue;
	private String piId;
	private String name;
	/**
	 * The winner count is a string like every other field here, so callers must parse it before
	 * doing any arithmetic with it.
	 */
	private String winnerCount;
	private String winnerCode;
	private String luckyTime;

	private String nickname;
	private String userId;
	private String headurl;
	private String time;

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

	public String getWinnerCount()
	{
		return winnerCount;
	}

	public void setWinnerCount(String winnerCount)
	{
		this.winnerCount = winnerCount;
	}

	public String getWinnerCode()
	{
		return winnerCode;
	}

	public void setWinnerCode(String winnerCode)
	{
		this.winnerCode = winnerCode;
	}

	public String getLuckyTime()
	{
		return luckyTime;
	}

	public void setLuckyTime(String luckyTime)
	{
		this.luckyTime = luckyTime;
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

}
