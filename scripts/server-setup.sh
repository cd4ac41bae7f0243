#!/usr/bin/env bash
# Starts MariaDB on this machine and creates the app's server database, its user (as in
# src/main/resources/homestation-server.properties) and schema.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! mysqladmin ping --silent >/dev/null 2>&1; then
  service mariadb start || service mysql start
fi
for _ in $(seq 1 30); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done

mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS homestation CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'homestation'@'localhost' IDENTIFIED BY 'homestation';
CREATE USER IF NOT EXISTS 'homestation'@'127.0.0.1' IDENTIFIED BY 'homestation';
GRANT ALL PRIVILEGES ON homestation.* TO 'homestation'@'localhost';
GRANT ALL PRIVILEGES ON homestation.* TO 'homestation'@'127.0.0.1';
SQL
mysql -uroot homestation < src/main/resources/homestation-server.sql
