/*
 * Data holder for one user address: an identifier, the province, city and district names as
 * strings, the recipient's real name and phone, the address text, and an integer default flag. No
 * field is validated.
 */
package com.jalvavan.android.y.entity;

public class UserAddress extends BaseEntity
{
	private String cid;
	private String province;
	private String city;
	private String district;
	private String realname;
	private String phone;
	private String address;
	/**
	 * The default flag is an int rather than a boolean, and its values are not checked here, so
	 * its encoding is set by whatever code writes it.
	 */
	private int isdefault;

	public String getCid()
	{
		return cid;
	}

	public void setCid(String cid)
	{
		this.cid = cid;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDistrict()
	{
		return district;
	}

	public void setDistrict(String district)
	{
		this.district = district;
	}

	public String getRealname()
	{
		return realname;
	}

	public void setRealname(String realname)
	{
		this.realname = realname;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public int getIsdefault()
	{
		return isdefault;
	}

	public void setIsdefault(int isdefault)
	{
		this.isdefault = isdefault;
	}

}
