/*
 * An empty Serializable base type; subclasses such as Tip become serializable through it.
 */
package com.jalvavan.android.y.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

}
