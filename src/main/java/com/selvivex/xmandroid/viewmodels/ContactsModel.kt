/*
 * Plain holder, not a ViewModel, for the contact search text, which starts empty.
 */
package com.selvivex.xmandroid.viewmodels

import androidx.lifecycle.MutableLiveData
import com.selvivex.xmandroid.helpers.default_

class ContactsModel() {
    // filter to search a contact
    val searchFilter: MutableLiveData<String> = MutableLiveData<String>().default_("")
}
