package com.prirero.smallpangcar.app.bean;

/**
 * Element type of EditContactActivity.Idlist; nothing reads its members.
 */
public class AreaSelection {
}
