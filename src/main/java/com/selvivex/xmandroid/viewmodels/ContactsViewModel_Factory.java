/*
 * Dagger factory for ContactsViewModel. Each call to get asks the provider for a ContactsModel and
 * passes it to newInstance, which builds a new view model every time. The static create wraps a
 * provider in a factory.
 */
package com.selvivex.xmandroid.viewmodels;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<ContactsModel> contactsModelProvider;

  public ContactsViewModel_Factory(Provider<ContactsModel> contactsModelProvider) {
    this.contactsModelProvider = contactsModelProvider;
  }

  @Override
  public ContactsViewModel get() {
    return newInstance(contactsModelProvider.get());
  }

  public static ContactsViewModel_Factory create(
      Provider<ContactsModel> contactsModelProvider) {
    return new ContactsViewModel_Factory(contactsModelProvider);
  }

  public static ContactsViewModel newInstance(ContactsModel contactsModel) {
    return new ContactsViewModel(contactsModel);
  }
}
