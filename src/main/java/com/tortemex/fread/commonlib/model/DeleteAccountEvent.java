package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: the account was deleted.
 */
public class DeleteAccountEvent {
}
