// Stand-in for the IDE: an extension's addin, made and initialized by the IDE when it loads.
package oracle.ide;

public interface Addin
{
  void initialize();
}
