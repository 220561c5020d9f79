#!/bin/bash
# MariaDB for the server stand-in: installs Debian's mariadb-server when missing, starts it when it is not running,
# creates the database sxp with its user and loads sxp.sql (schema and a few drinks) afresh.
set -e
if ! command -v mariadb-admin >/dev/null; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server >/dev/null
fi
if ! mariadb-admin --silent ping >/dev/null 2>&1; then
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  install -d -m 755 -o mysql -g root /run/mysqld
  service mariadb start >/dev/null
  for i in $(seq 30); do mariadb-admin --silent ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS sxp;
  CREATE USER IF NOT EXISTS 'sxp'@'127.0.0.1' IDENTIFIED BY 'sxp'; CREATE USER IF NOT EXISTS 'sxp'@'localhost' IDENTIFIED BY 'sxp';
  GRANT ALL ON sxp.* TO 'sxp'@'127.0.0.1'; GRANT ALL ON sxp.* TO 'sxp'@'localhost';"
mariadb sxp < "$(dirname "$0")/sxp.sql"
