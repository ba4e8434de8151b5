#!/usr/bin/env bash
# Stand-in for the app's video server (constant.gif_image_root, http://localhost:8000): Python's
# static file server over the sample clips in videos/, named as in the launcher's list.
exec python3 -m http.server 8000 --bind 127.0.0.1 --directory "$(dirname "$0")/videos"
