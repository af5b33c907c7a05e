/*
 * Empty class: it holds no fields and defines no behaviour.
 */
package com.telririx.bklib.bean;

public class AreaBean {
}
