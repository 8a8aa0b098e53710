package com.selravel.jwhelper.content.chapter;

/**
 * Payloads passed to HeadedPositionCtrl.onChanged to tell which linked part changed.
 */
public enum LinkedChpDataConnector$CHANGE {
        /**
         * Something has changed
         */
        ANY,
        /**
         * Linked content has changed
         */
        LINKED_DATA_CHG,
        /**
         * notes for linked content has changed
         */
        LINKED_NTS_CHG;
    }
