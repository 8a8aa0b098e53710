package com.selravel.jwhelper.content.container;

    /**
     * Interface to identify a registered owner
     */
    public interface BlFilterContainer$BlOwnerToken {
        /**
         * @return type of the owner
         */
        int getType();
    }
