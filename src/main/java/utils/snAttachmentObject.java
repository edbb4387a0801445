/*
 * Filters file paths down to those naming existing, readable regular files and keeps them in two
 * parallel arrays of equal length: each path as given and its bare file name. Blank paths and
 * paths failing the checks are dropped, and an exception on one path is printed and that path
 * skipped.
 */
package utils;

import java.io.File;
import java.util.Hashtable;

public class snAttachmentObject
{
	public String []attachments = null;
	public String []baseName    = null;
	/**
		Pass an array of attachment absolute file names
	*/
	public snAttachmentObject( String []atts )
	{
        Hashtable hAtt     = new Hashtable();
        Hashtable hAttBase = new Hashtable();
		int cnt  = 0;
		String baseName = "";
        for ( int i = 0 ; i < atts.length ; i++ )
        {
            if ( atts[ i ].trim().length() > 0 )
            {
                File fn = null;
				try {
					fn = new File( atts[ i ] );
					if ( fn != null && fn.isFile() && fn.exists() && fn.canRead() )
					{
						baseName = fn.getName();
						// The counter keys keep both tables in input order, e.g. inputs "" and
						// "/tmp/a.txt" give attachments ["/tmp/a.txt"] and baseName ["a.txt"].
						hAtt.put( "" + cnt , atts[ i ] );
						hAttBase.put( "base_" + cnt , baseName );
						cnt++;
					}
				}
				catch ( Exception ee )
				{
					System.out.println( "Error Attachment File " + atts[ i ] + " -> " + ee );
				}
            }
        }
		String []attArr  = new String[ cnt ];
		String []baseArr = new String[ cnt ];
		for ( int i = 0 ; i < cnt ; i++ )
		{
			attArr[ i ]   = (String) hAtt.get( "" + i );
			baseArr[ i ] = (String) hAttBase.get( "base_" + i );
		}
		this.attachments = attArr;
		this.baseName    = baseArr;
	}

}
