package com.sysalor.common.gui;
