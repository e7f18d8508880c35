/*
 * Parses one configuration line of the form key=value and stores it in mainActivity.prefs as a
 * boolean, an int or a string. The type is chosen in that order: true or false ignoring case, then
 * an integer, then the raw text. Lines shorter than two characters, lines without a usable value,
 * and calls made while prefs is null are only logged. onConfirm does nothing.
 */
package com.altebex.skateboarding;

import com.fenrevel.callbacks.TextCallback;

class ConfigLineListener implements TextCallback {

    final MainActivity mainActivity;

    ConfigLineListener( MainActivity main )
    {
        mainActivity = main;
    }

    @Override
    public void onTextInput(String text) {

        MainActivity.logger.info("config line:"+text);

        // lines starting with '#' are comments
        if ( !text.isEmpty() && text.length() >= 2 && !text.substring(0, 1).equals("#") )
        {
            // split drops trailing empty strings, so "key=" gives one piece and is rejected, while
            // "url=a=b" gives three pieces.
            String[] pieces = text.split("=");
            if ( pieces.length < 2 )
            {
                MainActivity.logger.warning("line does not have enough tokens");
            }
            else
            {
                if ( mainActivity.prefs != null )
                {
                    if ( !pieces[1].equalsIgnoreCase("true") && !pieces[1].equalsIgnoreCase("false") )
                    {
                        try
                        {
                            // Only pieces[1] is parsed, so "k=1=2" stores the int 1, while "k=abc"
                            // throws and goes to the string branch.
                            Integer val = Integer.parseInt( pieces[1] );
                            MainActivity.logger.info("setting preference "+pieces[0]+" to "+pieces[1] );
                            mainActivity.prefs.put( pieces[0], val.intValue() );
                        }
                        catch( NumberFormatException e )
                            {
                            // not a number: keep the rest of the line, '=' included, as a string
                            String string_of_value = pieces[1];
                            for (int i = 2; i < pieces.length; i++) {
                                string_of_value += "=" + pieces[i];
                            }
                            MainActivity.logger.info("setting preference " + pieces[0] + " to " + string_of_value);
                            mainActivity.prefs.putString( pieces[0], string_of_value );
                        }
                    }
                    else
                    {
                        // Boolean.valueOf also ignores case, so "k=TRUE" stores true.
                        boolean val = Boolean.valueOf(pieces[1]);
                        MainActivity.logger.info("setting preference "+pieces[0]+" to "+pieces[1] );
                        mainActivity.prefs.put( pieces[0], val );
                    }
                }
            }
        }
    }

    @Override
    public void onConfirm() {
        // no op
    }
}
