/*
 * Parses the XML once, in the constructor, into parallel lists indexed by position, plus a child
 * list per item; every getter only reads those lists. Previous and next go through the parent and
 * the item's index there. GetChildPos's range check turns any step off either end into -1.
 */
package com.fensavan.reader;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The book as a tree of items, read from assets/archive.xml: one item element per node, with
 * type, sub and main attributes and a page's text as its content. An item's position is its
 * place in document order, the root (the book itself) at 0. Every call takes -1, the position
 * of nothing, without throwing.
 */
public class ArchiveIndex
{
	private ArrayList<Integer> m_parent = new ArrayList<Integer>();
	private ArrayList<Integer> m_type = new ArrayList<Integer>();
	private ArrayList<String> m_subname = new ArrayList<String>();
	private ArrayList<String> m_mainname = new ArrayList<String>();
	private ArrayList<String> m_content = new ArrayList<String>();
	private ArrayList<ArrayList<Integer>> m_children = new ArrayList<ArrayList<Integer>>();

	public ArchiveIndex(Context context) {
		try {
			InputStream is = context.getAssets().open("archive.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			// cur is the open item, or -1 outside any item; it works as a stack, since closing an
			// item moves it back to that item's parent.
			int cur = -1;
			// Reset whenever an item opens, so an item that contains other items keeps the empty
			// content it was given when it opened.
			StringBuilder text = null;
			for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if(event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					// The position is the list size before the adds, so positions follow start
					// tags in document order, with the root at 0.
					int pos = m_parent.size();
					m_parent.add(cur);
					String type = parser.getAttributeValue(null, "type");
					// A missing type counts as 0; a non-numeric one throws NumberFormatException,
					// which the catch below wraps.
					m_type.add(type == null ? 0 : Integer.parseInt(type));
					String sub = parser.getAttributeValue(null, "sub");
					m_subname.add(sub == null ? "" : sub);
					// Unlike sub, a missing main is stored as null, and GetMainName then returns
					// null rather than an empty string.
					m_mainname.add(parser.getAttributeValue(null, "main"));
					m_content.add("");
					m_children.add(new ArrayList<Integer>());
					if(cur != -1) m_children.get(cur).add(pos);
					cur = pos;
					text = new StringBuilder();
				} else if(event == XmlPullParser.TEXT && text != null) {
					text.append(parser.getText());
				} else if(event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
					if(text != null) m_content.set(cur, text.toString().trim());
					text = null;
					cur = m_parent.get(cur);
				}
			}
			is.close();
		} catch(Exception e) {
			throw new RuntimeException("archive.xml cannot be read", e);
		}
	}

	private boolean isItem(int pos) {
		return pos >= 0 && pos < m_parent.size();
	}

	public int GetRootPos() {
		return 0;
	}

	public int GetParentPos(int pos) {
		return isItem(pos) ? m_parent.get(pos) : -1;
	}

	public int GetChildCount(int pos) {
		return isItem(pos) ? m_children.get(pos).size() : 0;
	}

	public int GetChildPos(int pos, int i) {
		// GetChildCount is 0 for an invalid pos, so a bad parent and a bad index both give -1.
		return (i >= 0 && i < GetChildCount(pos)) ? m_children.get(pos).get(i) : -1;
	}

	/**
	 * Null when the item has no children.
	 */
	public ArrayList<Integer> GetAllChildPos(int pos) {
		return hasChild(pos) ? new ArrayList<Integer>(m_children.get(pos)) : null;
	}

	public boolean hasChild(int pos) {
		return GetChildCount(pos) > 0;
	}

	/**
	 * The item's index among its parent's children; 0 for the root.
	 */
	public int GetPosInParentItem(int pos) {
		int parent = GetParentPos(pos);
		return parent == -1 ? 0 : m_children.get(parent).indexOf(pos);
	}

	public int GetPrevPos(int pos) {
		// Example: if a parent's children are [3, 4, 5], GetPrevPos(4) is 3 and GetNextPos(4) is
		// 5, while GetPrevPos(3) asks for index -1 and GetNextPos(5) for index 3, and both give
		// -1; the root, with parent -1, has neither.
		return GetChildPos(GetParentPos(pos), GetPosInParentItem(pos) - 1);
	}

	public int GetNextPos(int pos) {
		return GetChildPos(GetParentPos(pos), GetPosInParentItem(pos) + 1);
	}

	/**
	 * Type 2: the item's children are listed on two lines.
	 */
	public int GetType(int pos) {
		return isItem(pos) ? m_type.get(pos) : 0;
	}

	public String GetMainName(int pos) {
		return isItem(pos) ? m_mainname.get(pos) : "";
	}

	public String GetSubName(int pos) {
		return isItem(pos) ? m_subname.get(pos) : "";
	}

	public String GetName(int pos) {
		return GetMainName(pos);
	}

	public String GetWholeName(int pos) {
		String sub_name = GetSubName(pos);
		// Sub and main names are joined with one space: sub Part One and main Mornings give Part
		// One Mornings; an empty sub gives the main name alone.
		return sub_name.length() > 0 ? sub_name + " " + GetMainName(pos) : GetMainName(pos);
	}

	public String GetContent(int pos) {
		return isItem(pos) ? m_content.get(pos) : "";
	}
}
