// Stand-in for the IDE's deployment extension: splits a command line template into arguments.
package oracle.jdevimpl.deploy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandLineTokenizer
{
  private static final Pattern MACRO = Pattern.compile("\\$\\{([^}]*)\\}");

  /**
   * Splits cmd on blanks outside double quotes (the quotes and backslashes stay in the
   * argument) and replaces each ${name} by its macro. A value made of "\0"-separated parts
   * gives one argument a part; an empty value gives none.
   */
  public String[] toArgs(String cmd, Map macros)
  {
    List<String> args = new ArrayList<String>();
    StringBuilder token = new StringBuilder();
    boolean quoted = false;
    for (int i = 0; i <= cmd.length(); i++)
    {
      char c = i < cmd.length() ? cmd.charAt(i) : ' ';
      if (c == '"')
        quoted = !quoted;
      if (!quoted && Character.isWhitespace(c))
      {
        if (token.length() > 0)
          expand(token.toString(), macros, args);
        token.setLength(0);
      }
      else
        token.append(c);
    }
    return args.toArray(new String[args.size()]);
  }

  private static void expand(String token, Map macros, List<String> args)
  {
    Matcher m = MACRO.matcher(token);
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      Object value = macros.get(m.group(1));
      m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
    }
    m.appendTail(sb);
    for (String part : sb.toString().split("\0"))
    {
      if (part.length() > 0)
        args.add(part);
    }
  }
}
