package com.selvivex.xmandroid.models;

/**
 * Base type for items shown in lists.
 */
public class ListItem {

}
