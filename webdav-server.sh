#!/usr/bin/env bash
# Starts the WebDAV test server at http://127.0.0.1:8080/dav/
set -e
if ! command -v apache2ctl > /dev/null; then
  apt-get update
  apt-get install -y apache2 apache2-utils
fi
a2enmod -q dav_fs
install -d -o www-data /var/www/dav
htpasswd -bc /etc/apache2/dav.passwd tester secret
echo 'Listen 127.0.0.1:8080' > /etc/apache2/ports.conf
cat > /etc/apache2/conf-enabled/dav.conf <<'CONF'
Alias /dav /var/www/dav
<Directory /var/www/dav>
  Dav On
  DirectorySlash Off
  AuthType Basic
  AuthName dav
  AuthUserFile /etc/apache2/dav.passwd
  Require valid-user
</Directory>
CONF
pgrep -x apache2 > /dev/null || rm -f /var/run/apache2/apache2.pid
apache2ctl restart
