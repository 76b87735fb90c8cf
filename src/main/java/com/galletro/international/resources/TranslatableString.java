package com.galletro.international.resources;

import java.text.MessageFormat;

/**
 * Holds one message text plus its translation data; toString renders it back as Java source for
 * the five-argument constructor call.
 */
public class TranslatableString {
  /**
   * Read once from the platform; toString splits text only on this exact separator, so a bare "\n"
   * on a "\r\n" platform stays inside the literal.
   */
  static final String NEWLINE = System.getProperty("line.separator");
  String tranString;
  String description;
  double maxLength;
  String errNumber;
  boolean translatable;

  /** Creates a translatable string.
  * @param tranString the translatable string to show to the user.
  * @param description a description giving context to the translatable string.
  * @param maxLength the maximum length of the translated string.
  * @param translatable Whether or not this string needs to be translated.
  */

  public TranslatableString(
      String tranString,
      String description,
      double maxLength,
      boolean translatable) {

    // An error without a number gets an empty errNumber, so toString prints "" rather than null.
    this(tranString, description, maxLength, "", translatable);
  }

  public TranslatableString(
      String tranString,
      String description,
      double maxLength,
      String errNumber,
      boolean translatable) {

    this.tranString = tranString;
    this.description = description;
    this.maxLength = maxLength;
    this.errNumber = errNumber;
    this.translatable = translatable;
  }

  /** Returns the translatable version of the string resource. */
  public String getString() {
    return tranString;
  }

  /** Returns the translatable version of the string resource
   *   with embedded argument references resolved.
   * @param args the arguments to be included in the
   *   returned string
   * @return String the translatable version of the string resource
   *   with embedded argument references resolved
   * <p>Take, for example, the TranslatableString with the String resource:
   * "{0} took {1} hours to do {2} on {3}.".  Supplying the following
   * resource bundle arguments: Jack the Ripper, 1888, 3 murders, Saturday,
   * would produce the String: "Jack the Ripper took 1888 hours to do 3 
   * murders on Saturday"
   */
  public String getString(Object[] args) {
    int quoteIndex;
    String newString;
    String oldString = tranString;

    // MessageFormat inserts the arguments as they are, so only the pattern's quotes are doubled.
    // Doubling every quote in the pattern makes all of them literal, so a pattern cannot use
    // quotes to protect braces; "it's {0}" becomes "it''s {0}" and formats as "it's" followed by
    // the argument.
    quoteIndex = oldString.indexOf('\'');
    if (quoteIndex > -1) {
      newString = formatSingleQuotes(oldString, quoteIndex);
    } else {
      newString = oldString;
    }

    return (MessageFormat.format(newString, args));
  }

  /** When calling MessageFormat.format(), it's necessary to double any single
  * quotes to "protect" them from their special
  * interpretation by MessageFormat.format().  Here's where it's done.
  */
  public static String formatSingleQuotes(String s, int indexOfSingleQuote) {
    StringBuffer sb;
    int currentPos;
    int nextSingleQuote;

    // indexOfSingleQuote must be the position of the first quote in s, because a quote is inserted
    // there unconditionally; -1 throws, which is why both callers check for > -1 first.
    nextSingleQuote = indexOfSingleQuote;
    currentPos = 0;
    
    sb = new StringBuffer(s);

    do {

      // currentPos marks where the remaining s starts inside sb. Example: "a'b'c" with index 1
      // gives "a''b'c"; currentPos becomes 3, the remainder "b'c" has its quote at 1, and
      // inserting at 4 gives "a''b''c".
      sb.insert(currentPos + nextSingleQuote, '\'');
      // currentPos so far determines where in sb we'll add a single quote.
      // Since we're adding two quotes, the next single quote we add goes
      // two locations further down.
      currentPos += nextSingleQuote + 2;

      // skip past the single quote just handled
      nextSingleQuote++;

      // the remaining segment we need to check for additional single quotes
      s = s.substring(nextSingleQuote);

      // Find the location of any additional single quotes, and do it all over
      // again if there's any left
      nextSingleQuote = s.indexOf('\'');
    } while (nextSingleQuote > -1);

    return (sb.toString());

  }

  /** Returns the description of the string resource. */
  public String getDescription() {
    return description;
  }

  /** Returns the maximum length of the translated String. */
  public double getMaxLength() {
    return maxLength;
  }

  /** Returns the error number assigned to the translatable string. */
  public String getErrNumber() {
    return errNumber;
  }

  /** Returns whether or not this string needs to be translated. */
  public boolean getTranslatable() {
    return translatable;
  }

  /** Set the translatable string. */
  public void setString(String tranString) {
    this.tranString = tranString;
  }

  /** Set the description of the translatable string. */
  public void setDescription(String description) {
    this.description = description;
  }

  /** Set the max length of the translatable string. */
  public void setMaxLength(double maxLength) {
    this.maxLength = maxLength;
  }

  /** Set the error number assigned to the translatable string. */
  public void setErrNumber(String errNumber) {
    this.errNumber = errNumber;
  }

  /** Set or unset the translatable status of the string. */
  public void setTranslatable(boolean translatable) {
    this.translatable = translatable;
  }

  /** Returns the TranslatableString in its programmatic form (constructor) */
  @Override
  public String toString() {

    // Example output: TranslatableString("text", "desc", 80.0, "E1", false); errNumber is appended
    // unescaped and maxLength prints as a double.
    String escapedTranString =
        escapeSpecialCharacters(this.tranString); // could contain "
    String escapedDescription =
        escapeSpecialCharacters(this.description); // could contain "
    String manyToOneEscapedTranString = manyToOne(escapedTranString);
    String manyToOneEscapedDescription = manyToOne(escapedDescription);
    return new StringBuffer("TranslatableString(\"")
        .append(manyToOneEscapedTranString)
        .append("\", \"")
        .append(manyToOneEscapedDescription)
        .append("\", ")
        .append(maxLength)
        .append(", \"")
        .append(errNumber)
        .append("\", ")
        .append(translatable)
        .append(")")
        .toString();
  }

  private String escapeSpecialCharacters(String inString) {
    String tempString;

    tempString = processEscapeCharacters(inString, '\\');
    // Backslashes must be escaped before double quotes, or the backslash just added in front of
    // each quote would be doubled too.
    tempString = processEscapeCharacters(tempString, '"');
    return tempString;
  }

  /**
   * Puts a backslash before each escapeChar, so a"b becomes a\"b; a null inString throws
   * NullPointerException.
   */
  private String processEscapeCharacters(String inString, int escapeChar) {
    StringBuffer strBuff;
    String escapeString;
    String retString;
    int loc;
    int length;

    escapeString = "\\";
    length = NEWLINE.length();

    retString = new String(inString);
    loc = 0;

    /*
     * Escape the strings
     */
    while (loc <= retString.length()
        && (loc = retString.indexOf(escapeChar, loc)) != -1) {
      /*
       * check that we're not escaping our own newline
       * if we are we must not escape it
       * since we're using it to concatenate our original string
       */
      if (loc + length > retString.length()
          || !retString.substring(loc, loc + length).equals(NEWLINE)) {

        strBuff = new StringBuffer(retString);
        strBuff.insert(loc, escapeString);
        retString = strBuff.toString();
        // Skips both the inserted backslash and the character it escapes, so the same character is
        // not matched again.
        loc += 2;
      }
    }
    return retString;
  }

  /**
   * Replaces each NEWLINE with the source fragment " + NEWLINE + " so the text becomes one
   * concatenated literal, and drops only a NEWLINE at the very end. With NEWLINE "\n", a\nb\n
   * becomes a" + NEWLINE + "b.
   */
  private String manyToOne(String inString) {
    int loc;
    int newlineSize = NEWLINE.length();
    int inStringLength = inString.length();
    String retString = "";
    int lastLoc = 0;

    while (true) {
      loc = inString.indexOf(NEWLINE, lastLoc);
      if (loc == -1) {
        retString = retString + inString.substring(lastLoc);
        return retString;
      } else if ((loc + newlineSize) >= inStringLength) {
        // newline at the end of the string - copy up to it and return
        retString = retString + inString.substring(lastLoc, loc);
        return retString;
      }
      // copy up to loc but don't include new line - add string concatenation
      // junk (e.g., "+NEWLINE+")
      retString =
          retString
              + inString.substring(lastLoc, loc)
              + "\" + NEWLINE + \"";

      // Resumes after the whole separator, which is two characters when NEWLINE is "\r\n".
      loc += newlineSize;
      lastLoc = loc;
    }
  }
}
