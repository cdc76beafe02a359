package com.jalvivan.dmp.bean;

/** Element type of a list in service.Constant; nothing reads its members. */
public class ShareFileEntity {
}
