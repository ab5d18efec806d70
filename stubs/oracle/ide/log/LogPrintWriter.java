// Stand-in for the IDE: a PrintWriter that writes to a log page, a line at a time.
package oracle.ide.log;

import java.io.PrintWriter;
import java.io.Writer;

public class LogPrintWriter extends PrintWriter
{
  public LogPrintWriter(final LogPage page)
  {
    super(new Writer()
      {
        private final StringBuilder buffer_ = new StringBuilder();

        public synchronized void write(char[] chars, int off, int len)
        {
          buffer_.append(chars, off, len);
        }

        public synchronized void flush()
        {
          if (buffer_.length() > 0)
          {
            page.log(buffer_.toString());
            buffer_.setLength(0);
          }
        }

        public void close()
        {
          flush();
        }
      }, true);
  }
}
