package com.jalvavan.android.y.entity;

/**
 * An item of AppStartData.bglist. Serializable through BaseEntity, as AppStartData requires; no
 * caller reads any of its members.
 */
public class AppStartDataItem extends BaseEntity {
}
