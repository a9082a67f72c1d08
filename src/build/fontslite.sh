#!/bin/sh
# Builds the stylish fonts database asset, src/main/assets/fontslite.sqlite, from src/build/fontslite.sql
# with the sqlite3 tool (apt-get install sqlite3). Run it after changing the SQL and commit both files.
set -e
cd "$(dirname "$0")/../.."
mkdir -p src/main/assets
rm -f src/main/assets/fontslite.sqlite
sqlite3 src/main/assets/fontslite.sqlite < src/build/fontslite.sql
