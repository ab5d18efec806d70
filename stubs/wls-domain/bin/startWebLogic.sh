#!/bin/sh
# Stand-in for a WebLogic domain's start script: prints the JAVA_OPTIONS it got and, when they
# enable the nodemanager, writes its pid to the server's nodemanager pid file in the domain;
# then runs until it is killed.
DOMAIN_HOME=$(cd "$(dirname "$0")/.." && pwd)
SERVER_NAME=${SERVER_NAME:-DefaultServer}
echo "JAVA_OPTIONS=$JAVA_OPTIONS"
case "$JAVA_OPTIONS" in
  *-Dweblogic.nodemanager.ServiceEnabled=true*)
    PID_DIR="$DOMAIN_HOME/servers/$SERVER_NAME/data/nodemanager"
    mkdir -p "$PID_DIR"
    echo $$ > "$PID_DIR/$SERVER_NAME.pid"
    echo "Wrote pid $$ to $PID_DIR/$SERVER_NAME.pid" ;;
esac
echo "Server $SERVER_NAME of domain $DOMAIN_HOME is running"
exec tail -f /dev/null
