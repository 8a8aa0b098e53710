/*
 * Empty marker interface that has no methods of its own.
 */
package com.selravel.jwhelper.content.chapter.notes;

public interface UserNtsManager$NtsConsumer {
}
