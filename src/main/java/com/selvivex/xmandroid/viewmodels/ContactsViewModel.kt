/*
 * Holds UI state for the contact list. The search filter is read through from the injected
 * ContactsModel, so both share one LiveData. The teams flag, the team exception list and the menu
 * visibility live here and start as false, empty and false.
 */
package com.selvivex.xmandroid.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvivex.xmandroid.helpers.default_
import javax.inject.Inject

class ContactsViewModel @Inject constructor(
    private val contactsModel: ContactsModel
): ViewModel() {
    val searchFilter
        get() = contactsModel.searchFilter

    val isTeamsFilterActive: MutableLiveData<Boolean> = MutableLiveData<Boolean>().default_(false)
    val teamsExceptionFilter: MutableLiveData<ArrayList<Int>> = MutableLiveData<ArrayList<Int>>().default_(arrayListOf())
    // determines whether or not search and filter menu should be shown
    val showMenuItems: MutableLiveData<Boolean> = MutableLiveData<Boolean>().default_(false)
}
