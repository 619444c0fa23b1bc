/*
 * Opens the local notifications database and, the first time it is created, builds the table and
 * fills it from the raw notifications XML resource. The resource is walked with XPath as
 * year[@name] → month[@id] → notification[@day], and each notification becomes one row carrying
 * year, month, day, text and the holy flag. Any version change makes onUpgrade drop the table and
 * rebuild it from the same resource, discarding every existing row. Raising DATABASE_VERSION is
 * therefore how changed XML reaches installed copies.
 */
package ro.torririo.calendarortodox.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ro.torririo.calendarortodox.R;

public class NotificationsSQLiteHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION  = 6;
	/**
	 * Kept because onCreate receives only the database, and insertNotifications needs the context
	 * to open the raw resource.
	 */
	private Context _context;
	public static final String DATABASE_NAME  = "calendarOrtodoxWidget.db";

	public NotificationsSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this._context = context;
	}

	// Creates the table and fills it from the xml resource
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CalendarOrtodoxContract.NotificationEntry.CREATE_TABLE);
		this.insertNotifications(database);
	}
	
	// Parses xml file and insert values into newly created table
	private void insertNotifications(SQLiteDatabase database) {
		Resources res = this._context.getResources();
		XPathFactory factory = XPathFactory.newInstance();
		XPath path = factory.newXPath();
		
		InputSource source = new InputSource(res.openRawResource(R.raw.notifications));
		NodeList nodes;
		try {
			nodes = (NodeList) path.evaluate("/notifications/year", source, XPathConstants.NODESET);
			if (nodes != null && nodes.getLength() > 0) {
				for (int i = 0; i < nodes.getLength(); i++) {
					String year = nodes.item(i).getAttributes().getNamedItem("name").getTextContent();
					NodeList childs = nodes.item(i).getChildNodes();
					int len = childs.getLength();
					for (int j = 0; j < len; j++) {
						Node child = childs.item(j);
						// Text nodes, such as the whitespace between elements, have a null local
						// name and are passed over.
						if (child.getLocalName() != null) {
							String tag = child.getLocalName();
							if (tag.equals("month")) {
								// On month, set month value
								String month = child.getAttributes().getNamedItem("id").getTextContent();
								NodeList notifications = child.getChildNodes();
								int len2 = notifications.getLength();
								for (int k = 0; k < len2; k++) {
									Node notification = notifications.item(k);
									if (notification.getLocalName() != null) {
										String ntf = notification.getLocalName();
										if (ntf.equals("notification")) {
											String day = notification.getAttributes().getNamedItem("day").getTextContent();
											// Children are read by position, counting text nodes.
											// Index 1 and index 3 are the first and second
											// elements only when each element is preceded by a
											// single whitespace node, so the XML layout matters
											// here.
											String text = notification.getChildNodes().item(1).getTextContent();
											Boolean isHolly = Boolean.parseBoolean(notification.getChildNodes().item(3).getTextContent());
											// Values are bound as strings. Because the columns
											// have INTEGER affinity, SQLite stores numeric text
											// such as "3" as an integer, which is what lets
											// AlarmReceiver's numeric WHERE clause match.
											database.execSQL("INSERT INTO " + CalendarOrtodoxContract.NotificationEntry.TABLE_NAME + 
													"(" + CalendarOrtodoxContract.NotificationEntry.COLUMN_NAME_TEXT    + ", "  +
															  CalendarOrtodoxContract.NotificationEntry.COLUMN_NAME_MONTH   + ", "  +
															  CalendarOrtodoxContract.NotificationEntry.COLUMN_NAME_DAY     + ", "  +
															  CalendarOrtodoxContract.NotificationEntry.COLUMN_NAME_ISHOLLY + ", " +
															  CalendarOrtodoxContract.NotificationEntry.COLUMN_NAME_YEAR + ")" + 
															  " VALUES(?,?,?,?,?)",
													new Object[] { text, month, day, (isHolly ? "1" : "0"), year });
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (XPathExpressionException e) {
			// On an XPath failure the error is printed and table creation still completes, keeping
			// whatever rows were inserted before the failure.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(CalendarOrtodoxContract.NotificationEntry.DROP_TABLE);
		this.onCreate(db);
	}

}
