/*
 * Holds an optional, mutable stats string for whoever fills it.
 */
package com.selvivex.xmandroid.models

class StatsStore(var statsString: String?)
