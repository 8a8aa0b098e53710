/*
 * Writes one chapter as a standalone HTML page to a file. The constructor opens the output stream,
 * and exportContent calls createHead to copy a head template from the app assets and add one CSS
 * class per highlight style. It then writes each paragraph: highlight notes of editable paragraphs
 * become nested span elements, and their note texts go into a box below the text. The raw asset
 * copy and the BufferedWriter wrapped around it share one FileOutputStream, which exportContent
 * closes, so an instance can export only once.
 */
package com.selravel.jwhelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.selravel.jwhelper.chapterData.ChapterStructure;
import com.selravel.jwhelper.chapterData.ChapterText;
import com.selravel.jwhelper.chapterData.EditableChapter;
import com.selravel.jwhelper.chapterData.EditableParagraph;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.chapterData.ParagraphContainer;
import com.selravel.jwhelper.chapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.highLighting.HlStyles;
import com.selravel.jwhelper.highLighting.HlStylesAvailable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Exports a chapter as HTML page, including highlight styles and user notes of editable paragraphs.
 */
public class HtmlExporter {
	public final Context mContext;
	/**
	 * Owned by this instance; createHead writes to it directly and then through a BufferedWriter,
	 * and exportContent closes it in its finally block.
	 */
	public final FileOutputStream mWriter;

	/**
	 * The missing parent directories are created first, because FileOutputStream throws
	 * FileNotFoundException when the directory does not exist.
	 */
	public HtmlExporter(String file, Context context) throws FileNotFoundException {
		mContext = context;
		File parent = new File(new File(file).getParent());
		parent.mkdirs();
		
		mWriter = new FileOutputStream(file);
	}

	/**
	 * The asset is copied byte for byte before the writer exists, so no buffered text can get
	 * ahead of it. The asset has to end inside an open style element, because the CSS rules below
	 * are followed by closing style and head tags. The returned writer stays open for the caller,
	 * and the page still needs its closing body and html tags.
	 */
	public BufferedWriter createHead(HlStylesAvailable styles) throws IOException {
		InputStream head = mContext.getResources().getAssets().open("html_export_head.html");
		byte[] buffer = new byte[4096];
		int count = head.read(buffer);
		while(count >= 0) {
			mWriter.write(buffer, 0, count);
			count = head.read(buffer);
		}
		head.close();

		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(mWriter));
		for(int a=0; a < styles.size(); a++) {
			HlStyles categorieStyles = (HlStyles)styles.getItemAt(a);
			for(int b=0; b < categorieStyles.size(); b++) {
				// The class name S plus the style id matches the class that StyleSpan.getStartTag
				// puts on a span, so style id 7 gives the rule .S7 for spans whose mType is 7.
				writer.append(".S" + categorieStyles.getItemIdAt(b) + " {\n");

				HlStyles.UserStyleData styleData = (HlStyles.UserStyleData)categorieStyles.getItemAt(b);
				for(int c=0; c < styleData.size(); c++) {
					// Each key of the style data selects one CSS declaration. Only the two color
					// keys use the stored value, and keys not handled here add nothing to the
					// rule.
					int style = styleData.keyAt(c);
					if(style == 100) {
						writer.append("text-decoration: underline;\n");
					} else if(style == 103) {
						writer.append("font-weight: bold;\n");
					} else if(style == 102) {
						int color = styleData.valueAt(c);
						writer.append("color: " + getColorCSS(color) + ";\n");
					} else if(style == 101) {
						int color = styleData.valueAt(c);
						writer.append("background: " + getColorCSS(color) + ";\n");
					} else if(style == 104) {
						writer.append("font-style: italic;\n");
					}
				}
				writer.append("}\n");
			}
		}
		writer.append("</style>");
		writer.append("</head>");

		writer.append("<body>");
		writer.append("<header>");
		writer.append("JW_Helper");
		writer.append("</header>");
		return writer;
	}

	/**
	 * Writes the complete chapter page; highlights and notes are added for editable paragraphs.
	 *
	 * @param chapter chapter to export
	 * @param styles available highlight styles, written as CSS classes
	 */
	public void exportContent(ChapterText chapter, HlStylesAvailable styles) {
		try {
			// Any IOException ends the export and is only printed; the finally block below still
			// closes the file stream.
			BufferedWriter writer = createHead(styles);
			writer.append("<section>");
			writer.append("<h1>" + TextUtils.htmlEncode(String.valueOf(chapter.getPrintableName())) + "</h1>");
			for(int a=0; a < chapter.getSortedParagraphsCount(); a++) {
				ChapterStructure.ParagraphTextInterface paragraphText = chapter.getParagraphByPosition(a);

				writer.append("<article>");
				writer.append("<div class=\"table\">");
				// Note span offsets are character positions in this string, so each start and end
				// must lie between 0 and its length, with start not above end, or substring
				// throws.
				String text = paragraphText.getParagraphTextWithStyling().toString();

				writer.append("<div class=\"paragraphText\">");

				if(paragraphText instanceof EditableParagraph) {
					ParagraphContainer paragraph = (EditableParagraph) paragraphText;

					Debug.printError("ToDo export Studyprojectnotes too!");
					try {

						DataContentXmlPrimItem notes = ((EditableChapter) paragraph.mParent).getParagraphUserNotes(paragraph.getParagraphId(), Notes.NOTE_TYPE_DEFAULT, true);

						// Add notes to text
						if (notes != null && notes.size() > 0) {
							// A note's span list holds start and end values in turn, so index a1
							// is a start and a1 + 1 is its end; all pairs of one note share that
							// note's style id.
							ArrayList<StyleSpan> spanList = new ArrayList<>();
							for (int i = 0; i < notes.size(); i++) {
								Notes.UserNote note = (Notes.UserNote) notes.getItemAt(i);
								if (note instanceof UserNoteTextHighlight) {
									UserNoteTextHighlight noteHl = (UserNoteTextHighlight) note;
									ArrayList<Integer> noteSpans = noteHl.mSpanList.mSpanList;

									if (noteSpans != null) {
										for (int a1 = 0; a1 < noteSpans.size(); a1 += 2) {
											StyleSpan currSpan = new StyleSpan(noteSpans.get(a1), noteSpans.get(a1 + 1), noteHl.mStyleId);
											spanList.add(currSpan);
										}
									}
								}
							}
							for (int i=0; i < spanList.size(); i++) {
								int val = spanList.get(i).mStart;
							}
							// Sorting is by start only, and Collections.sort is stable, so spans
							// with equal starts keep the order of the notes.
							Collections.sort(spanList);
							for (int i=0; i < spanList.size(); i++) {
								int val = spanList.get(i).mStart;
							}

							// HTML spans cannot overlap, so whenever a span opens or closes, all
							// open spans are closed and the ones still open are reopened. For text
							// of length 12 with spans 2–8 (S1) and 5–10 (S2), the output is text
							// 0–2, <span S1>, text 2–5, </span><span S2><span S1>, text 5–8,
							// </span></span><span S2>, text 8–10, </span>, text 10–12.
							int lastPos = 0;
							int nextSpan = 0;
							SpanList currOpenSpans = new SpanList();

							while(lastPos < text.length()) {
								StyleSpan newSpan = null;

								int pickNextSpan = text.length();
								if (nextSpan < spanList.size()) {
									newSpan = spanList.get(nextSpan);
									pickNextSpan = newSpan.mStart;
								}

								// is currently open span end?
								StyleSpan span = currOpenSpans.nextEnd(pickNextSpan);
								// Before the next start is written, each open span that ends
								// strictly before it is closed, smallest end first. A span ending
								// exactly at the next start is closed only after that span has
								// opened, which leaves an empty wrapper.
								while (span != null) {
									writer.append(prepareText(text.substring(lastPos, span.mEnd)));
									for (StyleSpan openSpan : currOpenSpans) {
										writer.append("</span>");
									}
									currOpenSpans.remove(span);
									for (StyleSpan openSpan : currOpenSpans) {
										writer.append(openSpan.getStartTag());
									}
									lastPos = span.mEnd;
									span = currOpenSpans.nextEnd(pickNextSpan);
								}

								if (newSpan != null) {
									// is new span start?
									writer.append(prepareText(text.substring(lastPos, newSpan.mStart)));
									for (StyleSpan openSpan : currOpenSpans) {
										writer.append("</span>");
									}
									lastPos = newSpan.mStart;
									String startTag = newSpan.getStartTag();
									writer.append(newSpan.getStartTag());
									for (StyleSpan openSpan : currOpenSpans) {
										writer.append(openSpan.getStartTag());
									}
									currOpenSpans.add(newSpan);
									nextSpan++;
								} else {
									// With no span left to open, the rest of the text is written
									// in one piece. Spans ending at the very end of the text are
									// never returned by nextEnd, so the loop after this one closes
									// them.
									writer.append(prepareText(text.substring(lastPos)));
									lastPos = text.length();
								}
							}
							for (StyleSpan openSpan : currOpenSpans) {
								writer.append("</span>");
							}
							// Closes the paragraphText div; the table div is closed after the note
							// box.
							writer.append("</div>\n");

							if (notes.size() > 0) {
								boolean firstBox = true;

								// Note texts go into a single noteBox div, opened at the first
								// highlight note that has text, so a paragraph whose notes have no
								// text gets no box.
								for (int i = 0; i < notes.size(); i++) {
									Notes.UserNote note = (Notes.UserNote) notes.getItemAt(i);
									if (note instanceof UserNoteTextHighlight) {
										UserNoteTextHighlight noteHl = (UserNoteTextHighlight) note;
										ArrayList<Integer> noteSpans = noteHl.mSpanList.mSpanList;

										if (noteSpans != null) {
											for (int a1 = 0; a1 < noteSpans.size(); a1 += 2) {
												StyleSpan currSpan = new StyleSpan(noteSpans.get(a1), noteSpans.get(a1 + 1), noteHl.mStyleId);
												spanList.add(currSpan);
											}
										}

										if (noteHl.mNoteText != null) {
											if (firstBox) {
												writer.append("<div class=\"noteBox\">");
												firstBox = false;
											}
											writer.append("<div class=\"noteText\">" + prepareText(noteHl.mNoteText.toString()) + "</div>");
										}
									}
								}

								if (!firstBox) {
									writer.append("</div>");
								}
							}
						} else {
							writer.append(prepareText(text) + "</div>\n");
						}
					} catch (Notes.UserNoteException e) {
						// If the notes cannot be read, the paragraph is still written, as plain
						// text without highlights.
						e.printStackTrace();
						writer.append(prepareText(text) + "</div>\n");
					}

				} else {
					writer.append(prepareText(paragraphText.getParagraphTextWithStyling().toString()) + "</div>\n");
				}
				writer.append("</div>\n");
				writer.append("</article>\n");
			}
			writer.append("</section>");
			writer.append("</body>");
			writer.append("</html>");
			writer.close();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the stream even when writing failed; on success it was already closed
				// through the writer.
				mWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The red, green and blue parts are each written as 0–255, alpha as 0–1. For example, opaque
	 * red gives "rgba(255, 0, 0, 1.0)".
	 */
	public String getColorCSS(int color) {
		StringBuilder sb = new StringBuilder();
		sb.append("rgba(").append(Color.red(color)).append(", ");
		sb.append(Color.green(color)).append(", ");
		sb.append(Color.blue(color)).append(", ");
		sb.append(Color.alpha(color) / 255f).append(")");
		return sb.toString();
	}

	/**
	 * The text is encoded before newlines are replaced; otherwise the inserted "<br>" would be
	 * escaped too. For example, "a<b\nc" gives "a&lt;b<br>c".
	 */
	public String prepareText(String text) {
		text = TextUtils.htmlEncode(text);
		text = text.replace("\n", "<br>");
		return text;
	}

	/**
	 * Holds a character range of the paragraph text, start included and end excluded, together
	 * with the style id written into the span's class.
	 */
	public static class StyleSpan implements Comparable {
		public int mStart, mEnd, mType;

		public StyleSpan(int start, int end, int type) {
			mStart = start;
			mEnd = end;
			mType = type;
		}

		@Override
		public int compareTo(Object o) {
			StyleSpan other = (StyleSpan) o;
			return mStart < other.mStart ? -1 : mStart > other.mStart ? 1 : 0;
		}

		public String getStartTag() {
			StringBuilder sb = new StringBuilder();
			sb.append("<span class=\"S").append(mType).append("\">");
			return sb.toString();
		}
	}

	public static class SpanList extends ArrayList<StyleSpan> {
		/**
		 * Returns the open span with the smallest end strictly below posLimit, or null if there is
		 * none; with equal ends the earlier span in the list wins. For ends 8 and 10 and a limit
		 * of 12, it returns the span ending at 8.
		 */
		public StyleSpan nextEnd(int posLimit) {
			StyleSpan result = null;
			for (int a=0; a < size(); a++) {
				if (get(a).mEnd < posLimit && (result == null || get(a).mEnd < result.mEnd)) {
					result = get(a);
				}
			}
			return result;
		}

	}
}
