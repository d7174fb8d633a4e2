/*
 * Serializable record of the mesh name, its passwords and its device list, stored as one object in
 * the file BleMeshSdk names. getDevice searches the in-memory list by mesh address.
 */
package cn.calvito.blemodeule.bean;

import cn.calvito.base.utils.FileSystem;
import cn.calvito.blemodeule.BleMeshSdk;

import com.telink.bluetooth.light.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mesh implements Serializable {
	private static final long serialVersionUID = 1L;
	// 名称
	public String name;
	// 密码
	public String password;

	public String factoryName;

	public String factoryPassword;
	// 设备列表
	public List<DeviceInfo> devices;

	public Mesh() {
		devices = new ArrayList<>();
	}

	// 获取目标设备
	public DeviceInfo getDevice(int meshAddress) {
		if (devices == null)
			return null;

		// Returns the first device with a matching address, or null when none matches.
		for (DeviceInfo light : this.devices) {
			if (light.meshAddress == meshAddress)
				return light;
		}
		return null;
	}

	// 保存
	public boolean saveOrUpdate() {
		// The list is emptied in memory before writing, so the saved file never holds devices.
		this.devices.clear();
		return FileSystem.writeAsObject(BleMeshSdk.getInstance().getMeshFileName(), this);
	}

	public void delete() {
		FileSystem.deletObject(BleMeshSdk.getInstance().getMeshFileName());
	}
}
