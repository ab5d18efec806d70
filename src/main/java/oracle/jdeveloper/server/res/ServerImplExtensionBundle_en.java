package oracle.jdeveloper.server.res;

/**
* English Language Resource Bundle.
*
*/
public class ServerImplExtensionBundle_en extends ServerImplExtensionBundle
{
}
