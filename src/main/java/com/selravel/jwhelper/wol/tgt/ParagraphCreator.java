/*
 * Declares a final subclass of ParagraphMutualData that adds no members of its own.
 */
package com.selravel.jwhelper.wol.tgt;

import com.selravel.jwhelper.library.container.ParagraphMutualData;

public final class ParagraphCreator extends ParagraphMutualData {

}
