/*
 * Splits an expression on spaces into Word tokens, skipping blank pieces.
 */
package app.ui;

import android.text.TextUtils;

import java.util.ArrayList;

public final class Tokenizer
{
  public ArrayList<String> strings = new ArrayList<String>();
  public ArrayList<Word> tokens = new ArrayList<Word>();

  public Tokenizer(String expression)
  {
    String[] words = TextUtils.split(expression, " ");

    // splitter
    Word current = new Word();
    for (String word : words)
    {
      // Consecutive spaces give empty pieces from split; this check drops them, so "a  b" yields
      // two tokens.
      if (!word.trim().isEmpty())
      {
        Word token = new Word();
        token.text = word;
        tokens.add(token);
      }
    }
  }
}
