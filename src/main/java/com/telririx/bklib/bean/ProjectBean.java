package com.telririx.bklib.bean;

/**
 * Empty class: it holds no fields and defines no behaviour.
 */
public class ProjectBean {
}
