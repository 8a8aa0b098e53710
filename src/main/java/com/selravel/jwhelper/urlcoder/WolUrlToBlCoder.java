package com.selravel.jwhelper.urlcoder;

import com.selravel.jwhelper.library.booklink.BlCreator;

public interface WolUrlToBlCoder {
    /**
     * Implementations create a fresh creator here, while decodeTo fills one passed in.
     */
    BlCreator decode() throws WolUrlNotHandleableException;

    void decodeTo(BlCreator blCreator) throws WolUrlNotHandleableException;

    /**
     * @return chapter link relevant part of paragraph link
     */
    public String extractChapterKeyLink() throws WolUrlNotHandleableException;
}
